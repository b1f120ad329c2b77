/*
 * Holds one entry decoded by Gson, where @SerializedName maps the JSON keys onto these property
 * names, for example "type" to screenType and "phoneID" to phoneNumber. The adapters read only id,
 * title and screenType. Because the class is Serializable, a whole entry can travel in a Bundle.
 */
package com.cyleto.aadhaarcard.Models

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class DataModel : Serializable {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("type")
    var screenType: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("imageurl")
    var image_url: String? = null

    @SerializedName("phoneID")
    var phoneNumber: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("mailID")
    var mailId: String? = null

    /**
     * Child entries use the same type, so one entry can hold a tree of nested entries.
     */
    @SerializedName("list")
    var dataModelArr: ArrayList<DataModel>? = null

    @SerializedName("bundleID")
    var bundleID: String? = null

    /**
     * The Int flags default to 0 when their key is missing. An explicit JSON null sets them to
     * null.
     */
    @SerializedName("showScanner")
    var showScanner: Int? = 0

    @SerializedName("showSort")
    var showSort: Int? = 0

    @SerializedName("hideBackButton")
    var hideBackButton: Int? = 0

    @SerializedName("showMore")
    var showMore: Int? = 0

    @SerializedName("hideOnAndroid")
    var hideOnAndroid: Int? = 0

    @SerializedName("openCustomWeb")
    var openCustomWeb: Int? = 0


}
