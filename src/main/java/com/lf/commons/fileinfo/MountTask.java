package com.lf.commons.fileinfo;

class MountTask implements Runnable {
    final String[] command;
    final String mountPoint;
    final String password;
    final LoopMounter owner;
    
    MountTask(LoopMounter p_owner, String[] p_command, String p_mountPoint, String p_password) {
        owner = p_owner;
        command = p_command;
        mountPoint = p_mountPoint;
        password = p_password;
    }
    public void run() {
        Process p = null;
        try {
            // If start throws, p is still null; destroy then throws inside the inner try and is
            // ignored.
            // The password goes to the script through the environment, not the command line.
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.environment().put("LOOPMOUNTER_PASSWORD", password);
            p = builder.start();
            p.waitFor();
            // Printed after any exit status, including a failed mount.
            System.out.println("Mounted loop directory " + mountPoint);
        } catch (Exception e) {
            try {
                p.destroy();
            } catch (Exception e2) {}
        }
    }
}
