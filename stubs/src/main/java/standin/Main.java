// Stand-in server: the console. java -jar host-standin-1.0.0-server.jar PLUGIN.jar [SERVER_FOLDER]
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Reads console lines from stdin until "stop" or the end of input, printing output as it happens. */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: java -jar host-standin-1.0.0-server.jar PLUGIN.jar [SERVER_FOLDER]");
            System.exit(2);
        }
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        StandInServer server;
        try {
            server = StandInServer.start(new File(args.length > 1 ? args[1] : "server"), new File(args[0]));
        } catch (IllegalStateException e) {
            System.out.println(e.getMessage());
            System.exit(1);
            return;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.strip().equalsIgnoreCase("stop"); line = in.readLine()) {
            try {
                server.run(line);
            } catch (IllegalStateException e) {
                System.out.println(e.getMessage());
            }
        }
        server.stop();
    }
}
