/*
 * Exception that carries a message, also readable as errorMessage.
 */
package com.sellerex.id.api

class ApiError(val errorMessage: String) : Exception(errorMessage)
