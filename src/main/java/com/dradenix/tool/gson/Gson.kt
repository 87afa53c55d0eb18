/*
 * Adds reified fromJson overloads to Gson for String, Reader, JsonReader and JsonElement input.
 * Each builds an anonymous TypeToken subclass, so a full generic type such as List<Item> reaches
 * Gson instead of an erased class.
 */
package com.dradenix.tool.gson

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader

import java.io.Reader

inline fun <reified T> Gson.fromJson(json: String): T =
        fromJson(json, object : TypeToken<T>() {}.type)

inline fun <reified T> Gson.fromJson(json: Reader): T =
        fromJson(json, object : TypeToken<T>() {}.type)

inline fun <reified T> Gson.fromJson(json: JsonReader): T =
        fromJson(json, object : TypeToken<T>() {}.type)

inline fun <reified T> Gson.fromJson(json: JsonElement): T =
        fromJson(json, object : TypeToken<T>() {}.type)
