/*
 * Runs a real Server and OneWayClient over loopback TCP and checks what each side's listener
 * records. config() pairs a frame type with TextCodec and an Events listener. TextCodec maps test
 * strings to frames and back. Events queues each message or heartbeat as "tag text" for next() to
 * wait on. Every server and client made is kept in a list, so stop() closes them after each test,
 * clients first.
 */
package com.prirator.tm.components.oneway

import com.prirator.tm.components.oneway.net.ConnectionListener
import com.prirator.tm.components.oneway.net.HostAddress
import com.prirator.tm.components.oneway.net.OneWayClient
import com.prirator.tm.open.sdk.messages.protobuf.Head
import io.netty.buffer.ByteBuf
import io.netty.channel.Channel
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import packet.Packet

/** The oneway TCP server and client on this machine: framed messages both ways, heartbeats, reconnect. */
class ServerTest {
    /** Length-field frames carry one text; head-body frames carry "cmd|body" as the IM does: a Head.TMHeadMessage, then the body. */
    class TextCodec : MessageCodec<Any, String> {
        /**
         * For head-body frames a request must be "cmd|body": "Message|quote ready" gives a head
         * with cmd Message and cliSeqId 7, then the bytes of "quote ready". Any other part count,
         * as "hello" or "a|b|c", returns from encode at once with the whole text as one array,
         * which is the form length-field frames carry.
         */
        override fun encode(request: String): List<ByteArray> {
            val (cmd, body) = request.split("|").let { if (it.size == 2) it else return listOf(request.toByteArray()) }
            return listOf(Head.TMHeadMessage.newBuilder().setDomainName("supplier").setCmd(cmd).setVersion("1").setCliSeqId(7).build().toByteArray(), body.toByteArray())
        }
        /**
         * A Packet reads back as "cmd#cliSeqId|body", so the frame sent for "Message|quote ready"
         * becomes "Message#7|quote ready". Anything else must be a ByteBuf of UTF-8 text, or the
         * cast fails.
         */
        override fun decode(byteRecv: Any) = when (byteRecv) {
            is Packet -> Head.TMHeadMessage.parseFrom(byteRecv.head).let { "${it.cmd}#${it.cliSeqId}|" } + String(byteRecv.body)
            else -> (byteRecv as ByteBuf).toString(Charsets.UTF_8)
        }
    }

    class Events(private val tag: String, private val onMessage: (Channel, String) -> Unit = { _, _ -> }) : MessageListenerAdapter<String>() {
        val seen = LinkedBlockingQueue<String>()
        override fun messageReceived(channel: Channel, message: String) { seen += "$tag $message"; onMessage(channel, message) }
        override fun onHeartbeat() { seen += "$tag heartbeat" }
        // Returns null after 20 seconds without an event, so a missing message fails the assertion
        // instead of hanging the test.
        fun next() = seen.poll(20, TimeUnit.SECONDS)
    }

    /**
     * Takes a port the OS reports free and closes the probe socket at once, keeping only the
     * number, which the Server binds and every client dials.
     */
    private val port = ServerSocket(0).use { it.localPort }
    private val servers = mutableListOf<Server>()
    private val clients = mutableListOf<OneWayClient>()

    private fun config(frame: FrameType, events: Events) = ServerConfig().apply { frameType = frame; codec = TextCodec(); listener = events }

    private fun server(config: ServerConfig) = Server(port, config).also { it.start(); servers += it }

    private fun client(config: ServerConfig) = OneWayClient(config, HostAddress("127.0.0.1", port)).also { c ->
        clients += c
        // The server may not accept yet right after its start, so start() is retried every 50 ms
        // for up to 20 seconds before the client must be connected.
        val until = System.currentTimeMillis() + 20_000
        while (!c.start() && System.currentTimeMillis() < until) Thread.sleep(50)
        assertTrue(c.isConnected)
    }

    @After fun stop() { clients.forEach { it.shutdown() }; servers.forEach { it.stop() } }

    @Test fun lengthFieldFramesGoBothWays() {
        val serverSide = Events("server")
        val server = server(config(FrameType.LENGTH_FIELD_BASED, serverSide))
        val clientSide = Events("client")
        val client = client(config(FrameType.LENGTH_FIELD_BASED, clientSide))
        assertTrue(client.writer.write("hello"))
        assertEquals("server hello", serverSide.next())
        server.broadcast("hi all")
        assertEquals("client hi all", clientSide.next())
    }

    @Test fun headBodyFramesCarryTheImHeadAndBodyAndHeartbeatsAreAnswered() {
        val serverSide = Events("server")
        server(config(FrameType.HEAD_BODY_BASED, serverSide).apply { heartbeat = ByteArray(9) })
        val clientSide = Events("client")
        val client = client(config(FrameType.HEAD_BODY_BASED, clientSide).apply { isHeartbeatEnabled = false; heartbeat = ByteArray(9) })
        client.writer.write("Message|quote ready")
        assertEquals("server Message#7|quote ready", serverSide.next())
        // Bytes equal to the configured heartbeat are reported as a heartbeat, not a message. The
        // client's own timed heartbeat is off, so the heartbeat the client then records came from
        // the server's side.
        client.writer.write(ByteArray(9))
        assertEquals("server heartbeat", serverSide.next())
        assertEquals("client heartbeat", clientSide.next())
    }

    @Test fun droppedLinkIsReconnected() {
        // This server closes the channel on every message it receives, so the client's "bye" drops
        // the link.
        server(config(FrameType.LENGTH_FIELD_BASED, Events("server") { channel, _ -> channel.close() }))
        val reconnected = LinkedBlockingQueue<Int>()
        val clientConfig = config(FrameType.LENGTH_FIELD_BASED, Events("client")).apply {
            readTimeout = 100
            protocol = object : ConnectionListener {
                override fun onReconnecting(host: String, port: Int) {}
                override fun shouldRetry(host: String, port: Int, retryCount: Int) = false
                override fun onReconnected(host: String, port: Int) { reconnected += port }
            }
        }
        val client = client(clientConfig)
        client.writer.write("bye")
        // The listener queues the port of each reconnection; the client must come back to the same
        // server port and be connected again.
        assertEquals(port, reconnected.poll(20, TimeUnit.SECONDS))
        assertTrue(client.isConnected)
    }
}
