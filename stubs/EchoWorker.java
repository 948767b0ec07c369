// Stand-in for the worker services of the larger system, which are other programs and are not
// rebuilt here. It answers every RPC that the gateway sends with the request's own body.
// Run it with: java -cp target/api-gateway.jar stubs/EchoWorker.java

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;
import fr.belrabex.apigateway.util.ConfUtil;
import fr.belrabex.rabbitmq.api.RoutingStore;

public class EchoWorker {

    public static void main(String[] args) throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(ConfUtil.getEnv("RABBITMQ_HOST"));
        factory.setPort(Integer.parseInt(ConfUtil.getEnv("RABBITMQ_PORT")));
        factory.setUsername(ConfUtil.getEnv("RABBITMQ_USER"));
        factory.setPassword(ConfUtil.getEnv("RABBITMQ_PASSWORD"));
        Channel channel = factory.newConnection().createChannel();
        channel.exchangeDeclare(RoutingStore.RPC_EXCHANGE(), BuiltinExchangeType.TOPIC, true);
        String queue = channel.queueDeclare().getQueue();
        channel.queueBind(queue, RoutingStore.RPC_EXCHANGE(), "#");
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
