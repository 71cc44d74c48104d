/*
 * Holds the base server address and the base H5 page address.
 */
package com.lanteria.xylogisticsshop.net

object Constants {

    val BASE_URL = "https://app.shop.example"

    val BASE_H5_URL = "https://h5.shop.example"

}
