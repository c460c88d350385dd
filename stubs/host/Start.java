// The start of the host stand-in: boots Mixin and the host, loads the mods, ticks the client on its title screen,
// starts the server, logs one op player in, prints what the player receives, then types each line read from
// standard input in the player's chat (a command when it starts with "/"), with server and client ticks between lines.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import host.mixin.HostClassLoader;
import host.mixin.MixinHost;

public final class Start {

    private Start() {
    }

    public static void main(String[] args) throws Exception {
        // The game runs with its classes loaded through the mixin class loader, as Forge loads them.
        if (!(Start.class.getClassLoader() instanceof HostClassLoader)) {
            MixinHost.launch(Start.class.getName(), args);
            return;
        }
        Transcript.print(entry -> System.out.println("  " + entry));
        Host host = Host.get();
        System.out.println("Loaded mods: " + host.modIds());
        // The client sits on its title screen, ticking, before a world is opened.
        host.client().tick();
        host.startServer();
        System.out.println("Server started; Player logs in:");
        host.login("Player", true, 4);
        host.tick(2);
        System.out.println("Type a command (/...) or a chat line; end the input to stop:");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            host.typeInChat(line);
            host.tick(2);
        }
    }
}
