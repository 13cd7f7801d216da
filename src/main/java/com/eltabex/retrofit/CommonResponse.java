/*
 * An empty type with no fields or methods of its own.
 */
package com.eltabex.retrofit;

public class CommonResponse {
}
