package fr.belrabex.rabbitmq.api.application.constants

import fr.belrabex.rabbitmq.api.UserToken

import scala.jdk.CollectionConverters._

object UserConstant {
  /**
   * The shadow users of other applications, given in SHADOW_USERS as login:token:sourceType
   * entries separated by commas. They never expire and their timeout is never extended.
   */
  def getShadowUsers(): java.util.List[UserToken] =
    Option(System.getenv("SHADOW_USERS")).getOrElse("").split(",").toList
      .map(_.trim.split(":"))
      .collect { case Array(login, token, sourceType) => new UserToken(login, token, Long.MaxValue, sourceType, "", false) }
      .asJava
}
