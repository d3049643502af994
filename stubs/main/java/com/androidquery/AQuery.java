/*
 * Stand-in for com.androidquery.AQuery of android-query (AQuery). The app calls
 * post(String, JSONObject, Class, AjaxCallback), which android-query 0.25.9, the version on Maven
 * Central, lacks. In 0.25.9 AQuery is only its four constructors over AbstractAQuery, so this class
 * of the same name takes its place and adds post; all other work stays with 0.25.9.
 */
package com.androidquery;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.androidquery.callback.AjaxCallback;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class AQuery extends AbstractAQuery<AQuery> {

	public AQuery(Activity act) {
		super(act);
	}

	/**
	 * AbstractAQuery.create(View) finds this constructor by reflection.
	 */
	public AQuery(View root) {
		super(root);
	}

	public AQuery(Context context) {
		super(context);
	}

	public AQuery(Activity act, View root) {
		super(act, root);
	}

	/**
	 * POSTs jo as a UTF-8 JSON body (Content-Type application/json) to url. 0.25.9 runs the
	 * request in the background and hands the reply, transformed to type, to cb on the main
	 * thread, as it does for ajax.
	 */
	public <K> AQuery post(String url, JSONObject jo, Class<K> type, AjaxCallback<K> cb) {
		StringEntity entity;
		try {
			entity = new StringEntity(jo.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		cb.url(url).type(type).method(METHOD_POST).header("Content-Type", "application/json").param(POST_ENTITY, entity);
		return ajax(cb);
	}
}
