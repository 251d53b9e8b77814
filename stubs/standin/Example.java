// The example: the host with the mod, a stone floor and one op player; each line of standard input runs as that player's chat.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.server.level.ServerPlayer;

public class Example {
    public static void main(String[] args) throws IOException, InterruptedException {
        Host.layFloor(Host.start().overworld, 8);
        ServerPlayer player = Host.login(2);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            System.out.println("> /" + line.strip());
            Host.chat(player, line.strip()).forEach(System.out::println);
            for (int tick = 0; tick < 20; tick++) {
                Host.tick(1);
                Thread.sleep(50);
            }
        }
        Host.stopServer();
    }
}
