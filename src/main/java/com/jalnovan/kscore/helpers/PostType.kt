/*
 * Lets a POST caller choose between a JSON body and a plain-text body.
 */
package com.jalnovan.kscore.helpers

/** The body type of a POST request; value is its Content-Type. */
enum class PostType(val value: String) {
    JSON("application/json; charset=utf-8"),
    RAW("text/plain; charset=utf-8")
}
