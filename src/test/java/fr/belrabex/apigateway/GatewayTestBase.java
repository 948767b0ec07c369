/*
 * Runs one gateway and one fake RabbitMQ worker for every test class in the JVM, sharing all state
 * through static fields. startGateway deploys the gateway, binds a private queue to RPC-EXCHANGE
 * and signs in once, storing the token that later calls send by default. Each RPC the gateway
 * publishes is put on the requests queue by the consumer thread and answered with either the reply
 * a test set or its own body. Tests then call the HTTP API and take recorded messages in arrival
 * order with sent, while resetWorker wipes the reply and any leftover records before each test.
 */
package fr.belrabex.apigateway;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;
import fr.belrabex.apigateway.util.ConfUtil;

import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Starts the gateway once, as MainVerticle does, and plays the worker: each request sent to
 * RPC-EXCHANGE is recorded and answered with the reply that the test sets, or with its own body.
 */
public abstract class GatewayTestBase {

    private static final HttpClient client = HttpClient.newHttpClient();
    /**
     * Pairs of routing key and message body, filled on the RabbitMQ consumer thread and drained by
     * sent or assertNothingSent on the test thread.
     */
    private static final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
    /**
     * Volatile because a test thread writes it and the consumer thread reads it; null means echo
     * the request body.
     */
    private static volatile String reply;
    /**
     * Doubles as the started flag: it is set only after the gateway is up and the first sign-in
     * worked.
     */
    protected static String token;

    @BeforeAll
    static void startGateway() throws Exception {
        // @BeforeAll runs once per subclass, so this return keeps later test classes from
        // deploying a second gateway.
        if (token != null) {
            return;
        }
        // Blocks until deployment finishes; after 30 seconds get throws and setup fails.
        Vertx.vertx().deployVerticle(new MainVerticle()).toCompletionStage().toCompletableFuture().get(30, TimeUnit.SECONDS);
        // Connects with the client library's default host, port and credentials rather than the
        // gateway's configuration.
        Channel channel = new ConnectionFactory().newConnection().createChannel();
        // Declares a server-named, exclusive, auto-delete queue, so it disappears with this
        // connection.
        String queue = channel.queueDeclare().getQueue();
        // "#" matches every routing key on the topic exchange, so the fake worker sees every RPC.
        channel.queueBind(queue, "RPC-EXCHANGE", "#");
        channel.basicConsume(queue, true, (consumerTag, delivery) -> {
            String message = new String(delivery.getBody(), StandardCharsets.UTF_8);
            // Recorded before the reply is published, so by the time the HTTP response reaches the
            // test the request is already in the queue.
            requests.add(new String[] {delivery.getEnvelope().getRoutingKey(), message});
            String answer = reply != null ? reply : message;
            AMQP.BasicProperties properties = new AMQP.BasicProperties.Builder()
                    .correlationId(delivery.getProperties().getCorrelationId()).build();
            // Copying the correlation id and publishing to the replyTo queue through the default
            // exchange lets the gateway pair this answer with its pending call.
            channel.basicPublish("", delivery.getProperties().getReplyTo(), properties, answer.getBytes(StandardCharsets.UTF_8));
        }, consumerTag -> { });
        // Must follow basicConsume, because the login request is answered through the fake worker.
        token = signIn("tester", "test");
    }

    @BeforeEach
    void resetWorker() {
        reply = null;
        // Drops records left by setup or by an earlier test, which sent would otherwise take
        // first.
        requests.clear();
    }

    protected static String signIn(String login, String sourceType) throws Exception {
        String credentials = new JsonObject().put("login", login).put("password", "secret").put("sourceType", sourceType).encode();
        // The status is not checked; a body without a token field yields null.
        return new JsonObject(call("POST", "/auth/login", credentials, null).body()).getString("token");
    }

    protected static HttpResponse<String> call(String method, String path, String body) throws Exception {
        return call(method, path, body, token);
    }

    protected static HttpResponse<String> call(String method, String path, String body, String bearer) throws Exception {
        // The port comes from the HTTP_PORT setting; a null body is sent as an empty body.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + ConfUtil.getEnv("HTTP_PORT") + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .header("Content-Type", "application/json");
        // A null bearer sends no Authorization header, which tests use to check refused calls.
        if (bearer != null) {
            request.header("Authorization", "Bearer " + bearer);
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    protected static void replyWith(String answer) {
        // Holds for every later RPC until resetWorker sets it back to null.
        reply = answer;
    }

    /**
     * The message of the next request that the worker got, which must have the routing key given.
     */
    protected static JsonObject sent(String routingKey) throws InterruptedException {
        // Takes the oldest record, so a test must check messages in the order they were sent; poll
        // returns null after 5 seconds and the assertion fails.
        String[] request = requests.poll(5, TimeUnit.SECONDS);
        assertNotNull(request, "nothing sent to " + routingKey);
        assertEquals(routingKey, request[0]);
        return new JsonObject(request[1]);
    }

    protected static void assertNothingSent() throws InterruptedException {
        // Waits 300 ms for a stray message; anything recorded fails the test.
        assertNull(requests.poll(300, TimeUnit.MILLISECONDS));
    }
}
