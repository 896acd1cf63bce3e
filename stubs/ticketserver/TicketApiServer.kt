// Stand-in for the ticket API server (not reachable here): serves validateBarcode on loopback from a
// tickets file. Unknown codes get a 404; a ticket with "answers" asks for its "input" until they match.
package ticketserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Rereads the tickets file on each request, so edits apply without a restart; a 422 reply carries
 * the ticket's input, and a 200 reply returns the ticket without input or answers.
 */
class TicketApiServer(tickets: File = File("stubs/tickets.json")) {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url get() = "http://${server.address.hostString}:${server.address.port}/"

    init {
        server.createContext("/v1/tickets/validate") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').map { parameter ->
                parameter.split('=').map { URLDecoder.decode(it, "UTF-8") }
            }
            val code = query.firstOrNull { it[0] == "code" }?.get(1)
            val answers = query.filter { it[0] == "validation_fields[]" }.map { it[1] }
            val ticket = JsonParser.parseString(tickets.readText()).asJsonArray.map { it.asJsonObject }.firstOrNull { it["code"].asString == code }

            val (status, body) = when {
                ticket == null -> 404 to error("not_found", "This ticket code is not known.")
                ticket.has("answers") && ticket["answers"].asJsonArray.map { it.asString } != answers ->
                    422 to error("validation_required", "Answer the question to add this ticket.").apply { add("input", ticket["input"]) }
                else -> 200 to ticket.deepCopy().apply { remove("input"); remove("answers") }
            }
            val bytes = body.toString().toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun error(type: String, message: String) = JsonObject().apply {
        addProperty("error_type", type)
        addProperty("error_message", message)
    }
}
