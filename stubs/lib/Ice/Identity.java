// Stand-in for the Ice 3.4-style runtime (stubs/lib/Ice), written from the calls of babel.base.generated:
// the name (and category) under which an object adapter holds a servant.
package Ice;

public final class Identity {
	public String name;
	public String category;

	public Identity(String name, String category) {
		this.name = name;
		// A null category becomes empty here; Ice's generated constructor stores it as given.
		this.category = category == null ? "" : category;
	}

	public boolean equals(java.lang.Object o) {
		if (!(o instanceof Identity)) {
			return false;
		}
		Identity other = (Identity) o;
		return name.equals(other.name) && category.equals(other.category);
	}

	public int hashCode() {
		return name.hashCode() * 31 + category.hashCode();
	}

	public String toString() {
		return category.length() == 0 ? name : category + "/" + name;
	}
}
