// Stand-in for Gradle's launcher (see README): runs build.gradle's tasks in a ProjectBuilder project.
import org.gradle.api.tasks.compile.JavaCompile
import org.gradle.api.tasks.options.Option
import org.gradle.api.tasks.testing.Test
import org.gradle.language.jvm.tasks.ProcessResources
import org.gradle.testfixtures.ProjectBuilder
import javax.tools.ToolProvider

def project = ProjectBuilder.builder().withProjectDir(new File('.').canonicalFile).build()
project.apply from: 'build.gradle'
def named = [], done = [], run
args.each { a ->
    if (!a.startsWith('--')) return named << project.tasks.getByName(a)
    def (name, value) = a.substring(2).split('=', 2)
    named[-1].class.methods.find { it.getAnnotation(Option)?.option() == name }.invoke(named[-1], value)
}
run = { task ->
    if (task in done) return
    done << task
    task.taskDependencies.getDependencies(task).each(run)
    println "> Task :$task.name"
    if (task instanceof JavaCompile) {
        def javac = ['-d', task.destinationDirectory.get().asFile, '-cp', task.classpath.asPath] + task.source*.path
        assert task.source.empty || ToolProvider.systemJavaCompiler.run(null, null, null, javac as String[]) == 0
    } else if (task instanceof ProcessResources) {
        project.copy { from task.source; into task.destinationDir }
    } else if (task instanceof Test) project.javaexec {
        classpath = project.configurations.detachedConfiguration(
                project.dependencies.create('org.junit.platform:junit-platform-console-standalone:1.9.1'))
        mainClass = 'org.junit.platform.console.ConsoleLauncher'
        args '--class-path', task.classpath.asPath, '--scan-class-path', task.testClassesDirs.asPath
    } else task.actions.each { it.execute(task) }
}
// ProjectBuilder's threads keep the JVM alive.
named.each(run)
System.exit(0)
