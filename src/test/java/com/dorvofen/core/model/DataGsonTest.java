/*
 * Reads nested JSON into Data<Location> with Gson, checks that the long key fills the longi field,
 * and checks that writing it back reproduces the input exactly.
 */
package com.dorvofen.core.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

public class DataGsonTest {

	@Test
	public void locationRoundTripKeepsLongKey() {
		String json = "{\"data\":{\"lat\":1.5,\"long\":-2.25,\"altitude\":30,\"hAccuracy\":5,\"vAccuracy\":8}}";
		Gson gson = new Gson();
		Data<Location> data = gson.fromJson(json, new TypeToken<Data<Location>>() {}.getType());
		assertEquals(-2.25f, data.data.longi, 0);
		assertEquals(json, gson.toJson(data));
	}
}
