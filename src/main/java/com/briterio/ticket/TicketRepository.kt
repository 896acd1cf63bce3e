/*
 * DatabaseStorage builds this by reflection from the name Ticket plus Repository.
 */
package com.briterio.ticket

import android.database.sqlite.SQLiteDatabase

import co.novemberfive.android.orm.Repository

class TicketRepository(database: SQLiteDatabase) : Repository<Ticket>(database, Ticket::class.java)
