package testsupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.BTSStandIn;

/**
 * Starts BTS stand-ins (stubs/standin/BTSStandIn) for tests.
 */
public final class BTSStandIns {

    private BTSStandIns() {
    }

    /** Starts a BTS stand-in on a free localhost port, with a new temp folder and the reply file text (null for none). */
    public static BTSStandIn start(final String replies) throws Exception {
        final File folder = Files.createTempDirectory("bts").toFile();
        File replyFile = null;
        if (replies != null) {
            replyFile = new File(folder, "replies.xml");
            // Written as UTF-8 whatever the platform charset is.
            Files.write(replyFile.toPath(), replies.getBytes(StandardCharsets.UTF_8));
        }
        // Port 0 lets a free port be chosen; callers read it back with getPort(). The reply file
        // is null when replies is null.
        final BTSStandIn standIn = new BTSStandIn(0, replyFile, folder);
        standIn.start();
        return standIn;
    }
}
