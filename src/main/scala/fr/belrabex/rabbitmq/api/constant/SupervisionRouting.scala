/*
 * Holds supervision routing names plus two maps pairing each routing key with an exchange and a
 * second name, one for RPC and one for topics.
 */
package fr.belrabex.rabbitmq.api.constant

import fr.belrabex.rabbitmq.api.RoutingStore.RPC_EXCHANGE

object SupervisionRouting {
  /**
   * In RabbitMQ topic bindings "*" matches exactly one word, so SUPERVISION.STATUS matches but
   * SUPERVISION.A.B does not.
   */
  val SUPERVISION_TOPIC = "SUPERVISION.*"
  val SUPERVISION_WS = "SUPERVISION-WS"
  val SUPERVISION_RPC = "SUPERVISION-RPC"
  val SUPERVISION_EXCHANGE = "SUPERVISION-EXCHANGE"
  val SUPERVISION_STATUS = "SUPERVISION.STATUS"

  val rpc = Map(
    SUPERVISION_STATUS ->(RPC_EXCHANGE, SUPERVISION_RPC)
  )

  val topic = Map(
    SUPERVISION_TOPIC -> (SUPERVISION_EXCHANGE, SUPERVISION_WS)
  )

}
