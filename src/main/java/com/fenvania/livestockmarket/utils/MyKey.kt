/*
 * Defines top-level string constants: a request path with its query string, and an encrypted host
 * value.
 */
package com.fenvania.livestockmarket.utils

val URLS= "/myquiz.php?useragent=agriculture.masters.quiz"

val ENCRYPTED_HOST = "j3ORr8JNfeSx3W7zthZQJ/ZE9jr0XCeuXzC8ya28XAn8eWIFvnBAf0P0H+/5K5woEOT+bNIwMHKO1e78APap4huhIE2fYwCYxEEEdzaH410="
