/*
 * Declares BaiduLocation as a class with no fields or methods.
 */
package com.alnora.xszwy.service;

public class BaiduLocation {
}
