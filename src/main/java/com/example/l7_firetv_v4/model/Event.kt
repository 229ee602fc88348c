/*
 * Holds one event menu entry, built from one string of the "events" extra.
 */
package com.example.l7_firetv_v4.model

data class Event(val title: String)
