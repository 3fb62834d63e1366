/*
 * Holds one region code and name with a list of child entries; toString labels the code as id and
 * leaves the child list out.
 */
package ma.dorratro.account.entity;

import java.util.List;

public class Citys {
    public String code;
    public String name;
    public List<Child> child;

    public Citys(String code, String name) {
        super();
        this.code = code;
        this.name = name;
    }

    public class Child {
        public String code;
        public String name;
        public String upid;
    }

    @Override
    public String toString() {
        return "Citys [id=" + code + ", name=" + name + "]";
    }
}
