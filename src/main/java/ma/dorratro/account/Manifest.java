package ma.dorratro.account;

/** Auto-generated: DO NOT EDIT */

public final class Manifest {
  public static final class permission {
    /**
     * 允许安装和卸载文件系统的权限。
     * <p>保护等级： signatureOrSystem
     */
    public static final String MOUNT_UNMOUNT_FILESYSTEMS="android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
    /**
     * 允许程序写入外部存储,如SD卡上写文件
     * <p>保护等级： dangerous
     */
    public static final String WRITE_EXTERNAL_STORAGE="android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String JPUSH_MESSAGE="ma.dorratro.account.permission.JPUSH_MESSAGE";
  }
}
