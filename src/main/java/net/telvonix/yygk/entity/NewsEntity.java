/*
 * Holds one news entry; two entries are equal when their ids are equal, and hashCode uses only id,
 * so it agrees with equals.
 */
package net.telvonix.yygk.entity;

public class NewsEntity {
	public String id;
	public String title;
	public String date;
	public String url;
	public String nimgaddr = "";
	public String content;

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		NewsEntity bean = (NewsEntity) o;
		return id.equals(bean.id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

}
