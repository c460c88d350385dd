// The start of the host stand-in: boots it, loads the mods, starts the server, logs one op player in, prints what
// the player receives, then runs each line read from standard input with server ticks between lines.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class Start {

    private Start() {
    }

    public static void main(String[] args) throws Exception {
        Transcript.print(entry -> System.out.println("  " + entry));
        Host host = Host.get();
        System.out.println("Loaded mods: " + host.modIds());
        host.startServer();
        System.out.println("Server started; Player logs in:");
        ServerPlayer player = host.login("Player", true);
        host.tick(2);
        System.out.println("Type a chat line (or end the input to stop):");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            if (line.startsWith("/")) {
                System.out.println("  commands are not built yet");
            } else {
                for (ServerPlayer online : host.server().m_6846_().m_11314_()) {
                    online.m_213846_(Component.m_237113_("<" + player.m_7755_().getString() + "> " + line));
                }
            }
            host.tick(2);
        }
    }
}
