/*
 * Stand-in for the SDK's backend server, which can't be had: a small HTTP server on 127.0.0.1
 * that answers the SDK's calls (init, login, pay, role data, play-time task notices, real-name,
 * cancel account) from what it is sent and what it keeps. Billing answers unpaid unless a test's
 * own call marks the order paid with markPaid.
 */
package com.belnotra.server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class SdkServer(
    private val appId: String,
    private val clientKey: String,
    /** The init data: fast_forward_type, box_url, close_service. */
    private val initData: Map<String, Any?> = emptyMap(),
    /** The play-time activity each new user gets: id, shouldResetTimeInDifferentDay, sample_duration. */
    private val activity: Map<String, Any?>? = null,
) {
    /** Users by device id. */
    val users = ConcurrentHashMap<String, MutableMap<String, Any?>>()
    val orders = CopyOnWriteArrayList<Map<String, String>>()
    val roles = CopyOnWriteArrayList<Map<String, String>>()
    val taskNotices = CopyOnWriteArrayList<Map<String, String>>()
    private val paidOrders = ConcurrentHashMap.newKeySet<String>()
    private val idCard = Regex("\\d{17}[\\dXx]")
    private lateinit var server: HttpServer

    val url get() = "http://127.0.0.1:${server.address.port}/"

    fun start(port: Int = 0) = apply {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/sdk/") { exchange ->
            val params = String(exchange.requestBody.readBytes()).split("&").filter { it.contains("=") }
                .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val (code, msg, data) = answer(exchange.requestURI.path.removePrefix("/sdk/"), params)
            val body = Gson().toJson(mapOf("code" to code, "msg" to msg, "data" to data)).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    /** Marks the game's order, named by its extension, paid: only a test's own call does this. */
    fun markPaid(extension: String) {
        paidOrders += extension
    }

    private fun ok(data: Any?) = Triple(200, "success", data)

    private fun fail(msg: String) = Triple(400, msg, null)

    @Synchronized
    private fun answer(path: String, p: Map<String, String>): Triple<Int, String, Any?> {
        val user = users.values.firstOrNull { it["username"] == p["user"] }
        return when (path) {
            "init" -> if (p["app_id"] == appId && p["client_key"] == clientKey) ok(initData) else fail("app_id 或 client_key 错误")
            "login" -> {
                val deviceId = p["device_id"]
                if (p["app_id"] != appId || deviceId.isNullOrEmpty()) fail("登录失败")
                else ok(users.getOrPut(deviceId) {
                    val uid = 10001 + users.size
                    mutableMapOf("uid" to "$uid", "username" to "mw$uid", "activity" to activity)
                })
            }
            "pay" -> {
                orders += p
                if (p["extension"] in paidOrders) ok(null) else fail("订单未支付")
            }
            "role" -> ok(null).also { roles += p }
            "activity_success" -> ok(null).also { taskNotices += p }
            "real_name" -> if (user == null || p["real_name"].isNullOrBlank() || !idCard.matches(p["id_card"].orEmpty())) {
                fail("实名信息有误")
            } else {
                user["real_name"] = p["real_name"]
                user["id_card"] = p["id_card"]
                ok(null)
            }
            "cancel_account" -> if (user != null && users.values.remove(user)) ok(null) else fail("账号不存在")
            else -> Triple(404, "unknown call $path", null)
        }
    }
}
