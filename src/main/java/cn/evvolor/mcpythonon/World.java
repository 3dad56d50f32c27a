package cn.evvolor.mcpythonon;

public class World {
    /**
     * Splits "name(a,b)" at "(" and strips the last character; returns only the name.
     */
    public static String fc(String func_arg){
        String func = func_arg.split("\\(")[0];
        String[] args = func_arg.split("\\(")[1].replaceAll(".$", "").split(",");

        return func;
    }
}
