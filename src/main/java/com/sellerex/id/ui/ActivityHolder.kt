package com.sellerex.id.ui

/** The window that a listener of its root layout works on. */
class ActivityHolder(val mainActivity: MainActivity)
