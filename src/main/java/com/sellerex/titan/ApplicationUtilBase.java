package com.sellerex.titan;

/**
 * Base of ApplicationUtil.
 */
public class ApplicationUtilBase
{
}
