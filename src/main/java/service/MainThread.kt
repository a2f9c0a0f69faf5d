package service

import app.account.ui.MainThreadUtils

/** Runs the block on the main thread: at once when called there, else posted. */
fun runOnMainThread(block: () -> Unit) = MainThreadUtils.runOnMainThread(block)
