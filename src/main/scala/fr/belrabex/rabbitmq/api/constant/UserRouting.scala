/*
 * Holds one string constant, the routing name for user login.
 */
package fr.belrabex.rabbitmq.api.constant

object UserRouting {
  val USER_LOGIN = "USER.LOGIN"
}
