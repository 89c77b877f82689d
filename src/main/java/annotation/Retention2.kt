package annotation

/**
 * Three retention levels, ordered from shortest-lived to longest-lived.
 */
enum class Retention2{
    SOURCE,  //源码时期  在编译阶段丢弃，不会写入字节码
    BINARY,  //类加载时期  在.class 文件中存在，但在类加载后被丢弃
    RUNTIME //运行时期  在运行时存在，可以通过反射读取，程序可以通过反射得到这些注解的内容
}
