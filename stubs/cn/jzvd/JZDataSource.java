/* Stand-in for the cn.jzvd player's data source (the app's own player fork is not published): the url and
   title a player was set up with. */
package cn.jzvd;

public class JZDataSource {
    public Object url;
    public String title;

    public JZDataSource(Object url, String title) {
        this.url = url;
        this.title = title;
    }

    public Object getCurrentUrl() {
        return url;
    }

    public boolean containsTheUrl(Object object) {
        return object != null && object.equals(url);
    }
}
