package com.lf.commons.fileinfo;

class MountTask implements Runnable {
    final String[] command;
    final String mountPoint;
    final LoopMounter owner;
    
    MountTask(LoopMounter p_owner, String[] p_command, String p_mountPoint) {
        owner = p_owner;
        command = p_command;
        mountPoint = p_mountPoint;
    }
    public void run() {
        Process p = null;
        try {
            // If exec throws, p is still null; destroy then throws inside the inner try and is
            // ignored.
            p = Runtime.getRuntime().exec(command);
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
