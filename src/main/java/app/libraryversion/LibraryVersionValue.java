/*
 * Holds an immutable name/version pair and rejects null for either field, so equals, hashCode and
 * toString can use both fields without null checks.
 */
package app.libraryversion;

/** Immutable value implementation of {@link LibraryVersion} */
public final class LibraryVersionValue extends LibraryVersion {
  public final String libraryName;
  public final String version;

  public LibraryVersionValue(String libraryName, String version) {
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    } else {
      this.version = version;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality holds with any LibraryVersion whose getters return an equal name and version, not
    // only with this class.
    if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      return this.libraryName.equals(that.getLibraryName()) && this.version.equals(that.getVersion());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes both fields, so values that are equal under equals get equal hashes.
    return (this.libraryName.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode();
  }

  @Override
  public String getLibraryName() {
    return libraryName;
  }

  @Override
  public String getVersion() {
    return version;
  }

  @Override
  public String toString() {
    return "LibraryVersion{" + "libraryName=" + libraryName + ", version=" + version + "}";
  }
}
