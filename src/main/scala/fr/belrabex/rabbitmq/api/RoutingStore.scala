/*
 * Holds the name of the RPC exchange as a single string constant.
 */
package fr.belrabex.rabbitmq.api

object RoutingStore {
  val RPC_EXCHANGE = "RPC-EXCHANGE"
}
