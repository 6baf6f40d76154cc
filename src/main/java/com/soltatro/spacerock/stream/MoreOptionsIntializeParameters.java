/*
 * Holds three entity key strings for user, delete and report, set only through the constructor and
 * read back through getters; nothing here checks them for null or derives anything from them.
 */
package com.soltatro.spacerock.stream;

public class MoreOptionsIntializeParameters
{
  private String userEntityKey;
  private String deleteEntityKey;
  private String reportEntityKey;

  public MoreOptionsIntializeParameters(String userEntityKey, String deleteEntityKey, String reportEntityKey)
  {
    this.userEntityKey = userEntityKey;
    this.deleteEntityKey = deleteEntityKey;
    this.reportEntityKey = reportEntityKey;
  }

  public String getUserEntityKey()
  {
    return userEntityKey;
  }

  public String getDeleteEntityKey()
  {
    return deleteEntityKey;
  }

  public String getReportEntityKey()
  {
    return reportEntityKey;
  }
}
