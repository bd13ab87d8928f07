/*
 * Enumerates nine named event kinds that carry no extra data.
 */
package unnamed;

public enum MsfEvent
{
  msfBoot,
  appRegister,
  unknown,
  msfHeartTimeTooLong,
  msfByNetChange,
  serverPush,
  fillRegProxy,
  createDefaultRegInfo,
  setAppQuit;
}
