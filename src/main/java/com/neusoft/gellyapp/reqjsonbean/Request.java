/*
 * Declares an empty class with no fields or methods.
 */
package com.neusoft.gellyapp.reqjsonbean;

public class Request {
}
