/*
 * Opens one AMQP channel from environment settings and uses it both to publish RPC requests and to
 * consume their replies. init declares the topic exchange and a server-named reply queue, then
 * starts a consumer that resolves pending callbacks. sendRPC registers a callback and then
 * publishes. All state is static and shared by every caller, and init must run before sendRPC
 * because channel and replyQueue stay null until then.
 */
package fr.belrabex.apigateway.rabbitmq;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;
import fr.belrabex.apigateway.util.ConfUtil;
import fr.belrabex.rabbitmq.api.RoutingStore;

import io.vertx.core.Context;
import io.vertx.core.Vertx;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * RPC over RabbitMQ: requests go to RPC_EXCHANGE, and replies come back on one reply queue of
 * this process, matched to their callback by correlation id.
 */
public class RabbitmqUtil {

    private static Channel channel;
    private static String replyQueue;
    /**
     * Pending callbacks keyed by correlation id. It is concurrent because the broker's consumer
     * thread removes entries while request threads add them.
     */
    private static final Map<String, Consumer<String>> callbacks = new ConcurrentHashMap<>();

    public static synchronized void init() throws IOException, TimeoutException {
        if (channel != null) {
            return;
        }
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(ConfUtil.getEnv("RABBITMQ_HOST"));
        factory.setPort(Integer.parseInt(ConfUtil.getEnv("RABBITMQ_PORT")));
        factory.setUsername(ConfUtil.getEnv("RABBITMQ_USER"));
        factory.setPassword(ConfUtil.getEnv("RABBITMQ_PASSWORD"));
        channel = factory.newConnection().createChannel();
        channel.exchangeDeclare(RoutingStore.RPC_EXCHANGE(), BuiltinExchangeType.TOPIC, true);
        // queueDeclare with no arguments makes the broker choose the name and create an exclusive,
        // auto-delete queue for this connection.
        replyQueue = channel.queueDeclare().getQueue();
        channel.basicConsume(replyQueue, true, (consumerTag, delivery) -> {
            // Uses remove rather than get, so each callback runs at most once; replies with an
            // unknown or already used correlation id are dropped.
            Consumer<String> callback = callbacks.remove(delivery.getProperties().getCorrelationId());
            if (callback != null) {
                callback.accept(new String(delivery.getBody(), StandardCharsets.UTF_8));
            }
        }, consumerTag -> { });
    }

    /**
     * The callback runs on the Vert.x context of the caller, when there is one.
     */
    public static void sendRPC(String routingKey, String message, BiConsumer<String, String> callback) {
        // Captured on the caller's thread before publishing, because the reply later arrives on a
        // broker thread.
        Context context = Vertx.currentContext();
        String correlationId = UUID.randomUUID().toString();
        callbacks.put(correlationId, reply -> {
            if (context != null) {
                context.runOnContext(v -> callback.accept(routingKey, reply));
            } else {
                callback.accept(routingKey, reply);
            }
        });
        AMQP.BasicProperties properties = new AMQP.BasicProperties.Builder()
                .correlationId(correlationId)
                .replyTo(replyQueue)
                .build();
        try {
            // All callers share one channel, and the lock keeps their publishes from interleaving.
            synchronized (RabbitmqUtil.class) {
                channel.basicPublish(RoutingStore.RPC_EXCHANGE(), routingKey, properties, message.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // The callback is dropped when publishing fails, so no reply can match it, and the
            // error reaches the caller unchecked.
            callbacks.remove(correlationId);
            throw new UncheckedIOException(e);
        }
    }
}
