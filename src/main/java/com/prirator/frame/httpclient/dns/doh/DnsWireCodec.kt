/*
 * Encodes a one-question DNS query and decodes A or AAAA answers from a raw DNS message. Both
 * parsers check the header for a no-error response, skip every question with skipName, then read
 * each answer. They keep only records whose type and data length match the request and whose
 * address passes parseRdata. parseResponseWithTtl also keeps the smallest TTL among kept records.
 * A read past the end throws inside the try and becomes an empty result, dropping addresses
 * already found.
 */
package com.prirator.frame.httpclient.dns.doh

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.nio.ByteBuffer
import kotlin.random.Random

/**
 * 轻量 DNS wire format 编解码器。
 *
 * 只处理 RFC 1035 A / AAAA 记录。
 */
object DnsWireCodec {

    const val DNS_TYPE_A = 1
    const val DNS_TYPE_AAAA = 28
    private const val DNS_CLASS_IN = 1
    private const val HEADER_SIZE = 12
    private const val COMPRESSION_POINTER_MASK = 0xC0

    // ── 查询构建 ──

    fun buildQuery(hostname: String, recordType: Int): ByteArray {
        val bos = ByteArrayOutputStream(64)
        val data = DataOutputStream(bos)
        // Random.nextInt(0xFFFF) yields 0 to 65534, and the parsers skip this ID without matching
        // it against the query.
        data.writeShort(Random.nextInt(0xFFFF)) // transaction ID
        data.writeShort(0x0100)                  // standard query, RD=1
        data.writeShort(1)                       // QDCOUNT=1
        data.writeShort(0)                       // ANCOUNT=0
        data.writeShort(0)                       // NSCOUNT=0
        data.writeShort(0)                       // ARCOUNT=0
        // Each label is written as a length byte followed by the low byte of each char, so "a.bc"
        // becomes 01 61 02 62 63, then the root 00 below.
        for (label in hostname.split('.')) {
            data.writeByte(label.length)
            data.writeBytes(label)
        }
        data.writeByte(0)                        // root label
        data.writeShort(recordType)
        data.writeShort(DNS_CLASS_IN)
        data.flush()
        return bos.toByteArray()
    }

    // ── 响应解析 ──

    /**
     * 解析 DNS wire format 响应，提取指定记录类型的 IP 地址。
     * @return 解析到的 IP 列表；解析失败返回空列表
     */
    fun parseResponse(data: ByteArray?, recordType: Int): List<InetAddress> {
        if (data == null || data.size < HEADER_SIZE) return emptyList()
        return try {
            val buf = ByteBuffer.wrap(data)
            buf.short // transaction ID (skip)
            val flags = buf.short.toInt() and 0xFFFF
            // 检查 QR bit = 1 (response)
            if ((flags and 0x8000) == 0) return emptyList()
            // 检查 RCODE = 0 (no error)
            if ((flags and 0x000F) != 0) return emptyList()

            val qdCount = buf.short.toInt() and 0xFFFF
            val anCount = buf.short.toInt() and 0xFFFF
            buf.short // NSCOUNT (skip)
            buf.short // ARCOUNT (skip)

            // 跳过 Question 段
            for (i in 0 until qdCount) {
                skipName(buf)
                buf.short // qtype (skip)
                buf.short // qclass (skip)
            }

            // 解析 Answer 段
            val results = mutableListOf<InetAddress>()
            for (i in 0 until anCount) {
                skipName(buf)
                val type = buf.short.toInt() and 0xFFFF
                buf.short // class
                buf.int   // TTL (skip)
                val rdLength = buf.short.toInt() and 0xFFFF

                // expectedRdLength is 4 for A, 16 for AAAA and -1 otherwise, so a record of
                // another type, such as a CNAME, or one with a wrong length goes to the skip
                // branch.
                if (type == recordType && rdLength == expectedRdLength(recordType)) {
                    val rdata = ByteArray(rdLength)
                    // If rdata is cut short, get throws BufferUnderflowException and the whole
                    // call returns an empty list.
                    buf.get(rdata)
                    parseRdata(rdata, recordType)?.let { results.add(it) }
                } else {
                    if (buf.remaining() >= rdLength) buf.position(buf.position() + rdLength)
                }
            }
            results
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * 从 DNS wire 响应中提取记录和最小 TTL。
     */
    data class ParseResult(val addresses: List<InetAddress>, val minTtlSeconds: Long)

    fun parseResponseWithTtl(data: ByteArray?, recordType: Int): ParseResult {
        if (data == null || data.size < HEADER_SIZE) return ParseResult(emptyList(), 0)
        return try {
            val buf = ByteBuffer.wrap(data)
            buf.short
            val flags = buf.short.toInt() and 0xFFFF
            if ((flags and 0x8000) == 0) return ParseResult(emptyList(), 0)
            if ((flags and 0x000F) != 0) return ParseResult(emptyList(), 0)

            val qdCount = buf.short.toInt() and 0xFFFF
            val anCount = buf.short.toInt() and 0xFFFF
            buf.short; buf.short // NS, AR count

            for (i in 0 until qdCount) {
                skipName(buf); buf.short; buf.short // QNAME, QTYPE, QCLASS
            }

            val results = mutableListOf<InetAddress>()
            var minTtl: Long = Long.MAX_VALUE
            for (i in 0 until anCount) {
                skipName(buf)
                val type = buf.short.toInt() and 0xFFFF
                buf.short // class
                // TTL is an unsigned 32-bit field; the mask maps bytes FF FF FF FF to 4294967295
                // instead of -1.
                val ttl = buf.int.toLong() and 0xFFFFFFFFL
                val rdLength = buf.short.toInt() and 0xFFFF
                if (type == recordType && rdLength == expectedRdLength(recordType)) {
                    val rdata = ByteArray(rdLength)
                    buf.get(rdata)
                    parseRdata(rdata, recordType)?.let {
                        results.add(it)
                        // Only kept addresses count, so answers with TTL 300 and 60 give minTtl
                        // 60, while a skipped CNAME's TTL is ignored.
                        if (ttl < minTtl) minTtl = ttl
                    }
                } else {
                    if (buf.remaining() >= rdLength) buf.position(buf.position() + rdLength)
                }
            }
            // With no kept address the Long.MAX_VALUE sentinel remains and is reported as 0.
            ParseResult(results, if (minTtl == Long.MAX_VALUE) 0L else minTtl)
        } catch (_: Exception) {
            ParseResult(emptyList(), 0)
        }
    }

    /**
     * A 0 byte ends the name; a byte with both top bits set starts a two-byte compression pointer,
     * which also ends it; any other byte is a label length to jump over. For 03 'www' C0 0C, three
     * label bytes are skipped, then the pointer's two bytes.
     */
    private fun skipName(buf: ByteBuffer) {
        while (buf.hasRemaining()) {
            val b = buf.get().toInt() and 0xFF
            if (b == 0) break                                // root label end
            if ((b and COMPRESSION_POINTER_MASK) == COMPRESSION_POINTER_MASK) {
                buf.get()                                     // second pointer byte
                break                                         // name ends at pointer
            }
            // A label length running past the limit makes position throw IllegalArgumentException,
            // which the callers' catch turns into an empty result.
            buf.position(buf.position() + b)                // skip label
        }
    }

    private fun expectedRdLength(recordType: Int): Int = when (recordType) {
        DNS_TYPE_A -> 4
        DNS_TYPE_AAAA -> 16
        else -> -1
    }

    /**
     * getByAddress returns Inet4Address for 4 bytes and Inet6Address for 16, except that an
     * IPv4-mapped 16-byte address comes back as Inet4Address and fails the AAAA check. Both types
     * reject loopback and wildcard addresses, and AAAA also rejects link-local and multicast.
     */
    private fun parseRdata(rdata: ByteArray, recordType: Int): InetAddress? {
        val addr = InetAddress.getByAddress(rdata)
        return when (recordType) {
            DNS_TYPE_A -> addr.takeIf {
                it is Inet4Address && !it.isLoopbackAddress && !it.isAnyLocalAddress
            }
            DNS_TYPE_AAAA -> addr.takeIf {
                it is Inet6Address && !it.isLoopbackAddress && !it.isAnyLocalAddress
                        && !it.isLinkLocalAddress && !it.isMulticastAddress
            }
            else -> null
        }
    }
}
