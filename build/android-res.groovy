// Android part of the Maven build (run by gmavenplus in generate-sources):
// unpacks every AAR dependency (classes into target/classes, test-scoped ones into target/test-classes),
// converts the two support-library AARs to their androidx names with jetifier, rewrites the three
// aapt2-only spellings in AAR resources, runs Debian's aapt over the app's and the AARs' res/, writes
// R for the app, for com.evdevia.bambooplayer and for every AAR package, and the config Robolectric reads.
import java.security.MessageDigest
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def classesDir = new File(project.build.outputDirectory)
def testClassesDir = new File(project.build.testOutputDirectory)
def appPackage = project.properties['android.package']
def frameworkRes = project.properties['framework.res']
def jetified = ['com.daimajia.slider:library', 'com.android.support:percent']

def unzip = { File zip, File dir, Closure accept ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            if (e.directory || !accept(e.name)) return
            def out = new File(dir, e.name)
            out.parentFile.mkdirs()
            out.withOutputStream { o -> z.getInputStream(e).withCloseable { o << it } }
        }
    }
}

def jetify = { File aar, File out ->
    def cl = this.class.classLoader
    def config = cl.loadClass('com.android.tools.build.jetifier.core.config.ConfigParser').INSTANCE.loadDefaultConfig()
    def processorClass = cl.loadClass('com.android.tools.build.jetifier.processor.Processor')
    def processor = processorClass.Companion.createProcessor3(config, false, false, true, false, false, null)
    def mapping = cl.loadClass('com.android.tools.build.jetifier.processor.FileMapping').newInstance(aar, out)
    processor.transform2([mapping] as Set, true, false)
    out
}

// aapt 1 spellings of what aapt2-era AARs write: drops nothing
def normalizeRes = { File res ->
    if (!res.exists()) return
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8')
        def fixed = text
        if (f.parentFile.name.startsWith('values')) {
            fixed = fixed.replaceAll(/<id name="([^"]*)"\s*\/>/, '<item type="id" name="$1"/>')
            fixed = fixed.replaceAll(/(<declare-styleable[^>]*>[\s\S]*?<\/declare-styleable>)/) { all, block ->
                block.replaceAll(/<attr format="[^"]*" name="(android:[^"]*)"\s*\/>/, '<attr name="$1"/>')
                     .replaceAll(/<attr name="(android:[^"]*)" format="[^"]*"\s*\/>/, '<attr name="$1"/>')
            }
        } else {
            fixed = fixed.replaceAll(/"@id\//, '"@+id/')
        }
        if (fixed != text) f.setText(fixed, 'UTF-8')
    }
}

def resDirs = []
def packages = new LinkedHashSet(['com.evdevia.bambooplayer'])
def jars = []
project.artifacts.each { a ->
    if (a.type != 'aar') {
        if (a.scope != 'test') jars << a.file.absolutePath
        return
    }
    def dir = new File(target, "aar/${a.groupId}/${a.artifactId}/${a.version}")
    def done = new File(dir, '.unpacked')
    if (!done.exists()) {
        dir.deleteDir(); dir.mkdirs()
        def aar = a.file
        if ("${a.groupId}:${a.artifactId}".toString() in jetified) aar = jetify(aar, new File(target, "aar/${a.artifactId}-${a.version}-androidx.aar"))
        unzip(aar, dir) { true }
        normalizeRes(new File(dir, 'res'))
        def into = a.scope == 'test' ? testClassesDir : classesDir
        dir.eachFileRecurse { f ->
            if (f.name == 'classes.jar' || (f.parentFile.name == 'libs' && f.name.endsWith('.jar')))
                unzip(f, into) { it.endsWith('.class') && !it.startsWith('META-INF/') }
        }
        done.text = ''
    }
    def res = new File(dir, 'res')
    if (res.exists() && res.list().length > 0) resDirs << res
    def rtxt = new File(dir, 'R.txt')
    if ((res.exists() && res.list().length > 0) || (rtxt.exists() && rtxt.length() > 0)) {
        def manifest = new File(dir, 'AndroidManifest.xml')
        def m = manifest.getText('UTF-8') =~ /package="([^"]+)"/
        if (m.find()) packages << m.group(1)
    }
}

def genDir = new File(target, 'generated-sources/r')
def apk = new File(target, 'resources.ap_')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def assets = new File(base, 'src/main/assets')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path, '-I', frameworkRes,
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
if (assets.exists()) cmd += ['-A', assets.path]
cmd += ['-J', genDir.path, '-F', apk.path]

// re-run aapt only when its command line or any input changed
def digest = MessageDigest.getInstance('SHA-256')
digest.update(cmd.join(' ').bytes)
([manifest] + [new File(base, 'src/main/res')] + resDirs + (assets.exists() ? [assets] : [])).each { root ->
    (root.isDirectory() ? root.listFiles().toList() : [root]).each { top ->
        def files = top.isDirectory() ? { def l = []; top.eachFileRecurse { if (it.isFile()) l << it }; l.sort() }() : [top]
        files.each { digest.update("${it.path}:${it.lastModified()}:${it.length()}\n".bytes) }
    }
}
def key = digest.digest().encodeHex().toString()
def stamp = new File(target, 'aapt.key')
def rApp = new File(genDir, appPackage.replace('.', '/') + '/R.java')
if (!stamp.exists() || stamp.text != key || !rApp.exists() || !apk.exists()) {
    genDir.deleteDir(); genDir.mkdirs()
    def proc = cmd.execute()
    def err = new StringBuffer()
    proc.consumeProcessErrorStream(err)
    proc.inputStream.text
    if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)
    def body = rApp.getText('UTF-8').replaceAll(/(?s)\/\*.*?\*\//, '').replaceAll(/(?m)^\s*\n/, '')
    body = body.substring(body.indexOf('public final class R'))
    rApp.setText("package ${appPackage};\n\n" + body, 'UTF-8')
    packages.each { p ->
        if (p == appPackage) return
        def f = new File(genDir, p.replace('.', '/') + '/R.java')
        f.parentFile.mkdirs()
        f.setText("package ${p};\n\n" + body, 'UTF-8')
    }
    stamp.text = key
}
project.addCompileSourceRoot(genDir.path)

def config = new File(testClassesDir, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_merged_assets=${assets.absolutePath}
android_custom_package=${appPackage}
""".replace('\\', '/')

// classpath for compiling single files by hand (helpers, tools)
new File(target, 'cp.txt').text = (jars + [classesDir.path]).join(File.pathSeparator)
