package cn.evvolor.mcpythonon;

public class World {
    /**
     * Splits "name(a,b)" at the first "(" and strips the last character; returns only the name.
     */
    public static String fc(String func_arg){
        String func = func_arg.split("\\(", 2)[0];
        String[] args = func_arg.substring(func_arg.indexOf("(") + 1).replaceAll(".$", "").split(",");

        return func;
    }
}
