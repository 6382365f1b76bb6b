/*
 * Stand-in servers for runs and tests of the VFS sessions (not part of the product): an FTP server
 * (org.apache.ftpserver), an SFTP server (org.apache.sshd) and an S3 server (org.gaul:s3proxy on a
 * jclouds file system blob store), all on 127.0.0.1, serving one local folder.
 *
 *   java -cp <classpath> standins.vfs.LocalFileServers [folder]
 *
 * Ports: FTP 2121, SFTP 2222, S3 8085 (system properties vfs.ftp.port, vfs.sftp.port, vfs.s3.port);
 * user "test", password "test" (FTP/SFTP); S3 access key "test", secret "testsecret".
 * S3 keeps its buckets in <folder>/.s3; point the program at it with -Dvfslib.s3.endpoint=http://127.0.0.1:8085
 */
package standins.vfs;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Properties;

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
import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;

public class LocalFileServers {

    public static final String HOST = "127.0.0.1";
    public static final String USER = "test";
    public static final String PASSWORD = "test";
    public static final String S3_ACCESS_KEY = "test";
    public static final String S3_SECRET_KEY = "testsecret";

    public final File folder;
    public final int ftpPort;
    public final int sftpPort;
    public final int s3Port;

    private FtpServer ftp;
    private SshServer sftp;
    private S3Proxy s3;

    public LocalFileServers(File folder, int ftpPort, int sftpPort, int s3Port) {
        this.folder = folder.getAbsoluteFile();
        this.ftpPort = ftpPort;
        this.sftpPort = sftpPort;
        this.s3Port = s3Port;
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

    public void startS3() throws Exception {
        File base = new File(folder, ".s3");
        base.mkdirs();
        Properties props = new Properties();
        props.setProperty("jclouds.filesystem.basedir", base.getPath());
        BlobStore blobStore = ContextBuilder.newBuilder("filesystem").overrides(props)
                .credentials("identity", "credential").build(BlobStoreContext.class).getBlobStore();
        s3 = S3Proxy.builder().blobStore(blobStore).endpoint(URI.create("http://" + HOST + ":" + s3Port))
                .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, S3_ACCESS_KEY, S3_SECRET_KEY).build();
        s3.start();
        while (!s3.getState().equals("STARTED")) {
            Thread.sleep(20);
        }
    }

    public void stopFtp() {
        if (ftp != null) ftp.stop();
        ftp = null;
    }

    public void stopSftp() throws Exception {
        if (sftp != null) sftp.stop(true);
        sftp = null;
    }

    public void stopS3() throws Exception {
        if (s3 != null) s3.stop();
        s3 = null;
    }

    public void stopAll() throws Exception {
        stopFtp();
        stopSftp();
        stopS3();
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "target/vfs-root");
        LocalFileServers servers = new LocalFileServers(folder, Integer.getInteger("vfs.ftp.port", 2121),
                Integer.getInteger("vfs.sftp.port", 2222), Integer.getInteger("vfs.s3.port", 8085));
        servers.startFtp();
        servers.startSftp();
        servers.startS3();
        System.out.println("Serving " + servers.folder + " on " + HOST + ": ftp " + servers.ftpPort + ", sftp "
                + servers.sftpPort + ", s3 " + servers.s3Port + " (user " + USER + "/" + PASSWORD + ", s3 key "
                + S3_ACCESS_KEY + "/" + S3_SECRET_KEY + "). Ctrl-C stops.");
        Thread.currentThread().join();
    }
}
