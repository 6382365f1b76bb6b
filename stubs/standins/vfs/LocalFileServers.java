/*
 * Stand-in servers for runs and tests of the VFS sessions (not part of the product): an FTP server
 * (org.apache.ftpserver) and an SFTP server (org.apache.sshd), both on 127.0.0.1, serving one local folder.
 *
 *   java -cp <classpath> standins.vfs.LocalFileServers [folder]
 *
 * Ports: FTP 2121, SFTP 2222 (system properties vfs.ftp.port, vfs.sftp.port); user "test", password "test".
 */
package standins.vfs;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public class LocalFileServers {

    public static final String HOST = "127.0.0.1";
    public static final String USER = "test";
    public static final String PASSWORD = "test";

    public final File folder;
    public final int ftpPort;
    public final int sftpPort;

    private FtpServer ftp;
    private SshServer sftp;

    public LocalFileServers(File folder, int ftpPort, int sftpPort) {
        this.folder = folder.getAbsoluteFile();
        this.ftpPort = ftpPort;
        this.sftpPort = sftpPort;
        this.folder.mkdirs();
    }

    public void startFtp() throws Exception {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(HOST);
        listener.setPort(ftpPort);
        serverFactory.addListener("default", listener.createListener());
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        // Users live in a temporary properties file deleted at exit, so only the one user saved
        // below exists and nothing carries over between runs.
        File userFile = File.createTempFile("ftpusers", ".properties");
        userFile.deleteOnExit();
        users.setFile(userFile);
        UserManager userManager = users.createUserManager();
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(folder.getPath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        userManager.save(user);
        serverFactory.setUserManager(userManager);
        ftp = serverFactory.createServer();
        ftp.start();
    }

    public void startSftp() throws Exception {
        // sshd's own JCE providers are enough; the BouncyCastle jars on the class path are not used
        if (System.getProperty("org.apache.sshd.security.provider.BC.enabled") == null) {
            System.setProperty("org.apache.sshd.security.provider.BC.enabled", "false");
        }
        sftp = SshServer.setUpDefaultServer();
        sftp.setHost(HOST);
        sftp.setPort(sftpPort);
        Path key = File.createTempFile("sftphost", ".ser").toPath();
        // The empty temp file is deleted so SimpleGeneratorHostKeyProvider finds no key, generates
        // one and writes it there; each run thus shows clients a new host key.
        key.toFile().delete();
        key.toFile().deleteOnExit();
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(key));
        sftp.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
        sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // no shell commands: an exec request ends at once with exit status 1
        sftp.setCommandFactory((channel, command) -> new NoCommand());
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(folder.toPath()));
        sftp.start();
    }

    /** Answers every exec request with exit status 1, as a server with exec disabled does. */
    static class NoCommand implements Command {
        private ExitCallback callback;

        /**
         * The three stream setters keep nothing, so an exec channel gets no output; start uses the
         * callback from setExitCallback, which sshd calls before start.
         */
        public void setInputStream(InputStream in) { }

        public void setOutputStream(OutputStream out) { }

        public void setErrorStream(OutputStream err) { }

        public void setExitCallback(ExitCallback callback) {
            this.callback = callback;
        }

        public void start(ChannelSession channel, Environment env) {
            callback.onExit(1, "exec is disabled");
        }

        public void destroy(ChannelSession channel) { }
    }

    public void stopFtp() {
        if (ftp != null) ftp.stop();
        ftp = null;
    }

    public void stopSftp() throws Exception {
        if (sftp != null) sftp.stop(true);
        sftp = null;
    }

    public void stopAll() throws Exception {
        stopFtp();
        stopSftp();
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "target/vfs-root");
        LocalFileServers servers = new LocalFileServers(folder, Integer.getInteger("vfs.ftp.port", 2121),
                Integer.getInteger("vfs.sftp.port", 2222));
        servers.startFtp();
        servers.startSftp();
        System.out.println("Serving " + servers.folder + " on " + HOST + ": ftp " + servers.ftpPort + ", sftp "
                + servers.sftpPort + " (user " + USER + "/" + PASSWORD + "). Ctrl-C stops.");
        Thread.currentThread().join();
    }
}
