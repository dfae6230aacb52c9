package es.telvaro.gazzanet.data;

/** An affiliate site of the network (fields = the affiliates JSON keys). */
public class Affiliati {

    private String blogId;
    private String blogname;
    private String logo;

    public Affiliati(String blogId, String blogname, String logo) {
        this.blogId = blogId;
        this.blogname = blogname;
        this.logo = logo;
    }

    /** Id of the affiliate's feed: .../j/json/affiliati/affiliato&lt;blogId&gt;.json */
    public String getBlogId() {
        return blogId;
    }

    public String getBlogname() {
        return blogname;
    }

    public String getLogo() {
        return logo;
    }
}
