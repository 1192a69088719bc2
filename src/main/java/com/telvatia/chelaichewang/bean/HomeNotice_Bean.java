/*
 * Empty class with no fields or methods.
 */
package com.telvatia.chelaichewang.bean;

public class HomeNotice_Bean {
}
