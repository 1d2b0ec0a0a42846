/*
 * Generic wrapper whose one public field carries a value of type T.
 */
package com.dorvofen.core.model;

public class Data<T> {
	public T data;
}
