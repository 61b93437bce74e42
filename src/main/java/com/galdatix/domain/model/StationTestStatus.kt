/*
 * Lists the four values that StationTestResult.status can take.
 */
package com.galdatix.domain.model

enum class StationTestStatus {
    OK,
    OK_NO_META,
    OFFLINE,
    ERROR
}
