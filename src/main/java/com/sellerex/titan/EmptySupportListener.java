/*
 * Implements SupportListener without adding any members or state of its own.
 */
package com.sellerex.titan;

import support.SupportListener;

public class EmptySupportListener implements SupportListener
{
}
