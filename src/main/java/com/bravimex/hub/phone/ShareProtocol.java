package com.bravimex.hub.phone;

import android.app.Activity;

import com.bravimex.hub.phone.model.ShareEntity;

/**
 * Shares an entity to the platform it names.
 */
public interface ShareProtocol {
	/**
	 * Returns the result as JSON text such as {success:'Y'}, or "" for an unknown platform.
	 */
	String share(Activity activity, ShareEntity entity);
}
