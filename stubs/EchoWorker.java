// Stand-in for the worker services of the larger system, which are other programs and are not
// rebuilt here. It answers every RPC that the gateway sends with the request's own body.
// Run it with: java -cp target/api-gateway.jar stubs/EchoWorker.java

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;

public class EchoWorker {

    private static String env(String name, String defaultValue) {
        String value = System.getenv(name);
        return value != null ? value : defaultValue;
    }

    public static void main(String[] args) throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(env("RABBITMQ_HOST", "localhost"));
        factory.setPort(Integer.parseInt(env("RABBITMQ_PORT", "5672")));
        factory.setUsername(env("RABBITMQ_USER", "guest"));
        factory.setPassword(env("RABBITMQ_PASSWORD", "guest"));
        Channel channel = factory.newConnection().createChannel();
        channel.exchangeDeclare("RPC-EXCHANGE", BuiltinExchangeType.TOPIC, true);
        String queue = channel.queueDeclare().getQueue();
        channel.queueBind(queue, "RPC-EXCHANGE", "#");
        channel.basicConsume(queue, true, (consumerTag, delivery) -> {
            AMQP.BasicProperties reply = new AMQP.BasicProperties.Builder()
                    .correlationId(delivery.getProperties().getCorrelationId())
                    .build();
            channel.basicPublish("", delivery.getProperties().getReplyTo(), reply, delivery.getBody());
            System.out.println(delivery.getEnvelope().getRoutingKey() + " " + new String(delivery.getBody(), "UTF-8"));
        }, consumerTag -> { });
        System.out.println("EchoWorker answering RPC-EXCHANGE");
    }
}
