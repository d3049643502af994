/*
 * Subclasses report an int type and copy their fields to and from an Android Bundle.
 */
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public abstract class Base {

    public String transaction;

    public Base() {
    }

    public abstract int getType();

    public abstract void toBundle(Bundle bundle);

    public abstract void fromBundle(Bundle bundle);

}
