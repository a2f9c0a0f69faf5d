package com.sellerex.id.view

/** A list adapter that names the section of each position, for fast scrolling. */
interface SectionTitleProvider {
    fun getSectionTitle(position: Int): String?
}
