/*
 * Exception that carries a message plus an integer statusCode chosen by the thrower.
 */
package com.sellerex.id.api

class ApiServerException(message: String, val statusCode: Int) : Exception(message)
